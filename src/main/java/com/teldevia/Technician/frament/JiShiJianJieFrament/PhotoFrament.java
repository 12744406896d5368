/*
 * Shows the user's photo album in a two-column grid and lets them add photos to it. When the view
 * is created, a token is read from SharedPreferences and posted to albumShow with type "0", and
 * the returned list becomes a PhotoGridAdapter. Tapping the add area checks camera and storage
 * permissions and opens PictureSelector. A chosen or captured image comes back through
 * onActivityResult, which stores it in the shared file field and passes it to saveImageToServer.
 * On a "200" upload reply with a URL, AddXiangCe records that URL in the album and TouXiangQingQiu
 * reloads the grid, while the handler closes the progress dialog after each upload reply.
 */
package com.teldevia.Technician.frament.JiShiJianJieFrament;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldevia.Technician.HttpRequest.HttpTool;
import com.teldevia.Technician.HttpRequest.RequestResultCallBackListener;
import com.teldevia.Technician.R;
import com.teldevia.Technician.adaptor.JiShiJianJieAdaptor.PhotoGridAdapter;
import com.teldevia.Technician.entity.PhotoBean;
import com.teldevia.Technician.utils.CameraPermissions;
import com.teldevia.Technician.utils.DialogBuilder;
import com.teldevia.Technician.utils.GlideEngineNew;
import com.teldevia.Technician.utils.MyDialog;
import com.teldevia.Technician.utils.ToastUtil;
import com.teldevia.Technician.utils.ToastUtils;
import com.teldevia.Technician.utils.Util;
import com.teldevia.Technician.view.RefreshDialog;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhouyou.http.model.HttpParams;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment whose fields carry state between the click handlers, the activity-result callback and
 * the upload callbacks.
 */
public class PhotoFrament extends Fragment {
    private View view;
    private CheckBox rb_Male_bg;
    private TextView btn_yzm;
    private TextView registered;
    private EditText validationcode;
    private EditText phoennumber;
    private TextView user_agreement;
    /**
     * Kept as a field so the dialog's own button listener can cancel it before the permission
     * request starts.
     */
    MyDialog myDialog;
    private String token;
    private RecyclerView mRecyclerView;
    private PhotoGridAdapter mGridAdapter;
    private List<PhotoBean> yundanlist = new ArrayList<>();
    /**
     * Request code used by startActivityForResult for the camera intent and matched in
     * onActivityResult. IMAGE_REQUEST_CODE does the same for the system image picker.
     */
    private static int REQUEST_CAMERA = 1;
    private static int IMAGE_REQUEST_CODE = 2;
    /**
     * Written before the camera starts and read again in onActivityResult, so the capture target
     * must stay in this field until the result arrives. Both picker branches also overwrite it.
     */
    private File file;
    private String paths;
    /**
     * Built on the calling thread in saveImageToServer and read later on the upload thread.
     */
    private RequestBody fileBody;
    /**
     * Created with the Looper of the thread that builds the fragment. Messages sent from OkHttp's
     * background callbacks are therefore handled on that thread, where the progress dialog can be
     * cancelled. Returning false lets Handler's default handleMessage run afterwards.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            RefreshDialog.getInstance().cancleShow();
            return false;
        }
    });
    /**
     * Inflates the layout, loads the token, wires the add button and starts the first album
     * request. The view is returned at once, and the grid is filled later when the request
     * answers.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.photo_frament,container,false);
        // If no token is stored, an empty string is used and sent as is to every request below.
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("Technician", Context.MODE_PRIVATE);
        token = sharedPreferences.getString("token", "");
        LinearLayout tianjia_xiangce = view.findViewById(R.id.tianjia_shipin);
        tianjia_xiangce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When Util.lacksPermissions returns true for camera and both storage permissions,
                // an explanatory dialog is shown before asking. Otherwise the picker opens
                // directly in the else branch.
                if (Util.lacksPermissions(getActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})) {
                    myDialog = DialogBuilder.quanxian(getActivity(), "您的相机还没授权,为了更好的体验请先授权,相机信息仅用于上传展示信息", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            myDialog.cancel();
                            // With several permissions, RxPermissions' request emits a single
                            // Boolean that is true only when all of them are granted.
                            RxPermissions rxPermission = new RxPermissions(getActivity());
                            rxPermission.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                                    .subscribe(new Observer<Boolean>() {
                                        @Override
                                        public void onSubscribe(Disposable d) {

                                        }

                                        @Override
                                        public void onNext(Boolean granted) {
                                            if (granted) {
                                                // Single-selection gallery with a camera entry. The
                                                // pick is cropped to a 7:9 ratio and saved as PNG,
                                                // and the result is delivered under
                                                // PictureConfig.CHOOSE_REQUEST to the branch at the
                                                // end of onActivityResult.
                                                PictureSelector.create(getActivity())
                                                        .openGallery(PictureMimeType.ofImage())
                                                        .theme(R.style.picture_default_style)
                                                        .imageEngine(GlideEngineNew.getInstance())
                                                        .selectionMode(PictureConfig.SINGLE)
                                                        .isEnableCrop(true)
                                                        .isCamera(true)
                                                        .withAspectRatio(7, 9)
                                                        .imageFormat("image/png")
                                                        .isZoomAnim(true)
                                                        .isAndroidQTransform(false)
                                                        .openClickSound(true)
                                                        .previewEggs(true)
                                                        .forResult(PictureConfig.CHOOSE_REQUEST);
                                            } else {
                                                ToastUtils.showToast("您已拒绝相关权限，如要使用该功能请打开应用设置开放相关权限");
                                                // After a refusal, the app's own details page in
                                                // system settings is opened so the user can grant
                                                // the permissions by hand.
                                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                intent.setData(Uri.fromParts("package",
                                                        getActivity().getPackageName(), null));
                                                if (intent.resolveActivity(getActivity().getPackageManager())
                                                        != null) {//系统中存在该设置页时才跳转
                                                    startActivity(intent);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {

                                        }

                                        @Override
                                        public void onComplete() {

                                        }
                                    });
                        }
                    });
                } else {
                    // Same picker setup as the granted branch, used when no permission dialog is
                    // needed.
                    PictureSelector.create(getActivity())
                            .openGallery(PictureMimeType.ofImage())
                            .theme(R.style.picture_default_style)
                            .imageEngine(GlideEngineNew.getInstance())
                            .selectionMode(PictureConfig.SINGLE)
                            .previewVideo(true)
                            .selectionMode(PictureConfig.SINGLE)
                            .isEnableCrop(true)
                            .isCamera(true)
                            .withAspectRatio(7, 9)
                            .imageFormat("image/png")
                            .isZoomAnim(true)
                            .isAndroidQTransform(false)
                            .openClickSound(true)
                            .previewEggs(true)
                            .forResult(PictureConfig.CHOOSE_REQUEST);
                }


            }
        });
        // First album load: type "0" with the token, parsed into PhotoBean.
        HttpParams postParams = new HttpParams();
        postParams.put("token", token);
        postParams.put("type", "0");
        HttpTool.getInstance()
                .setActivity(getActivity())
                .post("https://service.example/api/My/albumShow", postParams, PhotoBean.class, false, new RequestResultCallBackListener<PhotoBean>() {
                    @Override
                    public void requestResultCallBackSuccess(PhotoBean bean) {
                        if (getContext() == null) return; //页面已离开,不再更新
                        if (bean.getCode() == 200) {
                            // A non-200 code does nothing here. An empty list only shows a toast
                            // and leaves the RecyclerView without an adapter.
                            if (bean.getData().getList().size() > 0) {
                                //获取RecyclerView控件
                                mRecyclerView = view.findViewById(R.id.photo_recyclerview);
                                //创建照片网格适配器
                                mGridAdapter = new PhotoGridAdapter(getContext(), bean.getData().getList(), token);
                                //为RecyclerView设置适配器
                                mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
                                mRecyclerView.setAdapter(mGridAdapter);

                            } else {
                                Toast.makeText(getContext(), "无照片数据", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void requestResultCallBackError(String error) {
                        if (getContext() == null) return; //页面已离开,不再更新
                        Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
                    }
                });
        return view;
    }

    /**
     * Bottom popup with take-photo, pick-photo and cancel buttons. Opening it dims the activity
     * window, and every way of dismissing it restores full opacity. It is anchored to the activity
     * view with id video_recyclerview.
     */
    private void showPopWindow() {
        //窗口布局
        View popupView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pop_window_layout, null);
        //窗口、管理器
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //强制获取焦点
        popupWindow.setFocusable(true);
//        设置背景色
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#00000000"));
        // The window is dimmed to 30% alpha before the popup appears. The dismiss listener below
        // restores it to 1, whether the popup closes from an outside touch or from a button.
        setBackgroundAlpha(0.3f);
        // A background drawable is set so that outside touches can dismiss the popup together with
        // setOutsideTouchable.
        popupWindow.setBackgroundDrawable(dw);
        //设置外部可点击（这个属性要结合popupWindow.setBackgroundDrawable(dw)使用：
        //FOCUS_X指令只对popupWindow内部获得焦点有效，对外无效),当点击外部时，window窗口消失，点击popupWindow内部（包括边框）,获取焦点
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);

        //设置窗口进入退出动画效果(这里是整体进入整体出去)
        popupWindow.setAnimationStyle(R.style.myPopWindow_anim_style);
        //在底部显示PopupWindow
        popupWindow.showAtLocation((View) getActivity().findViewById(R.id.video_recyclerview), Gravity.BOTTOM, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
        // The three buttons come from the popup's own layout, not from the fragment view.
        Button btn_take_photo = popupView.findViewById(R.id.btn_take_photo);
        Button btn_pick_photo = popupView.findViewById(R.id.btn_pick_photo);
        Button btn_cancel = popupView.findViewById(R.id.btn_cancel);
        btn_take_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If CameraPermissions.cameraIsCanUse returns false, only a toast appears and the
                // popup stays open.
                boolean cameraCanUse = CameraPermissions.cameraIsCanUse();
                if (!cameraCanUse) {
                    Toast.makeText(getContext(), "您已拒绝相机相册权限，请去开启！", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The target is a millisecond-timestamped .jpg under a "test" folder in
                    // external storage, which gives each capture a distinct name. The file is kept
                    // in the field for onActivityResult.
                    file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/test/" + System.currentTimeMillis() + ".jpg");
                    // 将File对象转换为Uri并启动照相程序
                    file.getParentFile().mkdirs();
                    // The authority string must match the FileProvider declared for the app. The
                    // camera app gets read access to the content Uri through the flag added below.
                    Uri uriForFile = FileProvider.getUriForFile(getContext(), "com.teldevia.Technician.fileprovider", file);
                    //添加权限
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);
                    startActivityForResult(intent, REQUEST_CAMERA);
                    popupWindow.dismiss();
                }
            }
        });
        btn_pick_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean cameraCanUse = CameraPermissions.cameraIsCanUse();
                if (!cameraCanUse) {
                    Toast.makeText(getContext(), "您已拒绝相机相册权限，请去开启！", Toast.LENGTH_SHORT).show();
                } else {
                    // Opens the system image list. The returned content Uri is turned into a file
                    // path in onActivityResult.
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, IMAGE_REQUEST_CODE);
                    popupWindow.dismiss();
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Sets the activity window's alpha, from 0 (fully transparent) to 1 (opaque). The popup uses
     * 0.3 while it is shown and 1 when it closes.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Sends each of the three result sources to saveImageToServer. Only RESULT_OK results are
     * used; cancelled results fall through all branches.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera wrote straight into the file chosen before launch, so that file is uploaded
        // as it is.
        if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
            Uri uriForFile = FileProvider.getUriForFile(getContext(), "com.teldevia.Technician.fileprovider", file);
            Log.e("TAG","拍照---------"+uriForFile);
            saveImageToServer(file);

            // Asks the media scanner to index the new photo so it shows up in gallery apps.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            getContext().sendBroadcast(intent);
        }
        // Looks up the picked Uri's file path in the DATA column. Any exception here, such as a
        // null cursor or missing data, ends in the "upload failed" toast instead of a crash.
        if (requestCode == IMAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Log.e("TAG","选择---------com.teldevia.Technician.fileprovider"+ data.getData());
            try {
                Uri uri = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContext().getContentResolver().query(uri, filePathColumn, null, null, null);
                // 从数据库查询出我们的Uri对应的有效Path
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                paths = cursor.getString(columnIndex);
                file = new File(paths);
                cursor.close();
                //得到头像需要上传的file对象
                saveImageToServer(file);

            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showToast(getContext(), "上传失败！");
            }
        }
        // PictureSelector runs in single-selection mode, so only the first LocalMedia is used. Its
        // real path gives the file to upload.
        if (Activity.RESULT_OK == resultCode && requestCode == PictureConfig.CHOOSE_REQUEST) {
            List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
            LocalMedia localMedia = result.get(0);
            paths = localMedia.getRealPath();
            file = new File(paths);

            saveImageToServer(file);
        }
    }

    //保存数据到服务器
    private void saveImageToServer(File file) {
        // The progress dialog is shown here and closed by the handler when the upload either fails
        // or answers.
        RefreshDialog.getInstance().showProcessDialog(getContext());
        // The whole file becomes the request body, typed multipart/form-data.
        fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The new thread only builds the client and enqueues the call. enqueue returns
        // immediately, and the network work and callbacks run on OkHttp's own threads.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Connect, read and write each time out after 60 seconds, and any of these
                // timeouts ends in onFailure.
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(60, TimeUnit.SECONDS)//设置连接超时时间
                        .readTimeout(60, TimeUnit.SECONDS)//设置读取超时时间
                        .writeTimeout(60, TimeUnit.SECONDS)//设置写入超时时间
                        .build();

                // A single form part named "file", carrying the original file name.
                MultipartBody multipartBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("file", file.getName(), fileBody) //上传文件
                        .build();

                Request request = new Request.Builder()
                        .url("https://service.example/admin/login/up_image")
                        .addHeader("Authorization", "")
                        .post(multipartBody)
                        .build();

                Call call = client.newCall(request);
                // These callbacks run off the main thread, which is why the progress dialog is
                // closed through the handler rather than directly.
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        ToastUtil.showToast(getContext(), "Post Form"+" 失败");
                        handler.sendEmptyMessage(1);

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The message is sent before parsing, so the dialog closes whether or not
                        // the body parses.
                        handler.sendEmptyMessage(1);
                        String json = response.body().string();
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(json);
                            // Android's JSONObject.getString turns a numeric code into text, so
                            // both 200 and "200" match the comparison below.
                            String code = jsonObject.getString("code");
                            if (code.equals("200")) {
                                // On success, the "data" field holds the uploaded image's URL,
                                // which is then added to the album.
                                String url = jsonObject.getString("data");
                                if (!url.isEmpty()&&url!=null){
                                    AddXiangCe(url);
                                }
                                Log.e("TAG","返回的Url结果："+url);
                            } else {
                                ToastUtil.showToast(getContext(), "上传失败！");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showToast(getContext(), "上传失败！");
                        }
                    }
                });
            }
        }).start();

    }
    //新增照片
    private void AddXiangCe(String path) {
        // Records an uploaded image URL in the album under type "0". A code of 200 triggers a full
        // reload of the grid.
        HttpParams getPostParams = new HttpParams();
        getPostParams.put("token", token);
        getPostParams.put("type", "0");
        getPostParams.put("url", path);
        HttpTool.getInstance()
                .setActivity(getActivity())
                .post("https://service.example/api/My/albumAdd", getPostParams, JsonObject.class, true, new RequestResultCallBackListener<JsonObject>() {
                    @Override
                    public void requestResultCallBackSuccess(JsonObject jsonObject) {

                        // Here the code is read as an int from a Gson JsonObject, unlike the
                        // string comparison used for the upload reply.
                        int code = jsonObject.get("code").getAsInt();
                        if (code == 200) {
                           TouXiangQingQiu();
                        }
                    }

                    @Override
                    public void requestResultCallBackError(String error) {
                        Toast.makeText(getContext(),error,Toast.LENGTH_SHORT).show();
                    }
                });
    }
    //重新请求照片
    private void TouXiangQingQiu() {
        // Repeats the first album request and replaces the adapter with a fresh one built from the
        // new list.
        HttpParams postParams = new HttpParams();
        postParams.put("token", token);
        postParams.put("type", "0");
        HttpTool.getInstance()
                .setActivity(getActivity())
                .post("https://service.example/api/My/albumShow", postParams, PhotoBean.class, false, new RequestResultCallBackListener<PhotoBean>() {
                    @Override
                    public void requestResultCallBackSuccess(PhotoBean bean) {
                        if (bean.getCode() == 200) {
                            // Unlike the first load, an empty list gives no toast and leaves the
                            // current grid as it was.
                            if (bean.getData().getList().size() > 0) {
                                //获取RecyclerView控件
                                mRecyclerView = view.findViewById(R.id.photo_recyclerview);
                                //创建照片网格适配器
                                mGridAdapter = new PhotoGridAdapter(getContext(), bean.getData().getList(), token);
                                //为RecyclerView设置适配器
                                mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
                                // Setting a new adapter rebuilds the grid from the reloaded list,
                                // so the added photo appears.
                                mRecyclerView.setAdapter(mGridAdapter);

                            }
                        }
                    }

                    @Override
                    public void requestResultCallBackError(String error) {
                        Toast.makeText(getContext(),error,Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
