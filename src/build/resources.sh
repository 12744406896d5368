#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): unpacks the AARs that target/aar holds, puts their classes on the
# class path (target/classes), and links their resources with the app's through Debian's aapt2 into R.java for the
# app and each library package, plus the resources apk and config that Robolectric's binary resource mode reads.
set -euo pipefail
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
T=target
mkdir -p $T/aar-unpacked $T/aapt $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
packages=()
overlays=()
for aar in $T/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar-unpacked/$name
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $T/classes
    # Jetifier's part of an Android build: a library built on the support library (jiaozivideoplayer) calls appcompat
    # under its androidx names (of the same length, so the class files stay valid).
    [ -f "$dir/classes.jar" ] && { unzip -Z1 "$dir/classes.jar" | grep '\.class$' | sed "s|^|$T/classes/|" \
      | xargs -r grep -l 'android/support/v7/' | xargs -r perl -0777 -pi -e \
      's#android/support/v7/app/#androidx/appcompat/app/#g; s#android/support/v7/view/#androidx/appcompat/view/#g' || true; }
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d $T/classes; done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      aapt2 compile --dir "$dir/res" -o $T/aapt/$name.zip
    fi
    touch "$dir/.done"
  fi
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  packages+=("$pkg")
  [ -f $T/aapt/$name.zip ] && overlays+=(-R $T/aapt/$name.zip)
done
rm -f $T/aapt/app.zip
aapt2 compile --dir src/main/res -o $T/aapt/app.zip
extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -vx com.teldevia.Technician | paste -sd: -)
aapt2 link -I $FRAMEWORK --warn-manifest-validation --manifest src/main/AndroidManifest.xml --auto-add-overlay "${overlays[@]}" -R $T/aapt/app.zip \
  -A src/main/assets --java $T/generated-sources/r --extra-packages "$extra" -o $T/resources.apk
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.teldevia.Technician
PROPS
