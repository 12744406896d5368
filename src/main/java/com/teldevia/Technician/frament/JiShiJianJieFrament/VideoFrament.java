/*
 * Shows the technician's album videos in a two-column grid and adds new ones. Tapping the add row
 * checks the camera and storage permissions and, if any is missing, explains in a dialog, asks
 * through RxPermissions, then opens a single-video picker. The picked file is uploaded, the
 * returned url is added with albumAdd type "1", and the list is reloaded with albumShow type "1".
 * The token is read once per onCreateView from the "Technician" preferences and sent with each
 * request, and the grid adapter is rebuilt on every reload.
 */
package com.teldevia.Technician.frament.JiShiJianJieFrament;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.teldevia.Technician.HttpRequest.HttpTool;
import com.teldevia.Technician.HttpRequest.RequestResultCallBackListener;
import com.teldevia.Technician.R;
import com.teldevia.Technician.adaptor.JiShiJianJieAdaptor.VideoGridAdapter;
import com.teldevia.Technician.entity.VideoBean;
import com.teldevia.Technician.utils.DialogBuilder;
import com.teldevia.Technician.utils.GlideEngineNew;
import com.teldevia.Technician.utils.MyDialog;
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
import java.util.List;

public class VideoFrament extends Fragment {
    // MyXiangCeActivity hands every result to both album fragments; PhotoFrament takes PictureConfig.CHOOSE_REQUEST.
    private static final int VIDEO_REQUEST_CODE = 189;
    /**
     * The root view is kept so the list callback can find the RecyclerView after onCreateView has
     * returned.
     */
    private View view;
    /**
     * A field rather than a local, so the dialog's own click listener can cancel it once it is
     * assigned.
     */
    MyDialog myDialog;
    /**
     * Read once per view creation. It is empty when nothing is stored and is then sent as is.
     */
    private String token;
    private RecyclerView mRecyclerView;
    private VideoGridAdapter mGridAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.photo_frament, container, false);
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("Technician", Context.MODE_PRIVATE);
        token = sharedPreferences.getString("token", "");
        LinearLayout tianjia_shipin = view.findViewById(R.id.tianjia_shipin);
        tianjia_shipin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A single missing permission out of the three is enough to show the explanation
                // dialog first.
                if (Util.lacksPermissions(getActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})) {
                    myDialog = DialogBuilder.quanxian(getActivity(), "您的相机还没授权,为了更好的体验请先授权,相机信息仅用于上传展示信息", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog is closed before the system permission prompt appears.
                            myDialog.cancel();
                            // Asking for several permissions at once emits one Boolean, true only
                            // when all of them are granted.
                            RxPermissions rxPermission = new RxPermissions(getActivity());
                            rxPermission.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                                    .subscribe(new Observer<Boolean>() {
                                        @Override
                                        public void onSubscribe(Disposable d) {

                                        }

                                        @Override
                                        public void onNext(Boolean granted) {
                                            if (granted) {
                                                xuanZeShiPin();
                                            } else {
                                                ToastUtils.showToast("您已拒绝相关权限，如要使用该功能请打开应用设置开放相关权限");
                                                // On refusal the app's system details page is opened
                                                // for this package, so the user can grant the
                                                // permissions there.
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

                                        // A failed permission request shows nothing.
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
                    // With all three permissions already granted, the picker opens directly.
                    xuanZeShiPin();
                }
            }
        });
        // The list loads on every view creation, before any upload.
        shiPinQingQiu();
        return view;
    }

    //选择视频
    private void xuanZeShiPin() {
        // The picker is started on the activity, shows only videos with single selection and a
        // camera entry, and returns with VIDEO_REQUEST_CODE.
        PictureSelector.create(getActivity())
                .openGallery(PictureMimeType.ofVideo())
                .theme(R.style.picture_default_style)
                .imageEngine(GlideEngineNew.getInstance())
                .selectionMode(PictureConfig.SINGLE)
                .previewVideo(true)
                .isCamera(true)
                .isAndroidQTransform(false)
                .forResult(VIDEO_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or any other request code is ignored.
        if (Activity.RESULT_OK == resultCode && requestCode == VIDEO_REQUEST_CODE) {
            List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
            // Selection mode is SINGLE, so the first item is the chosen video.
            LocalMedia localMedia = result.get(0);
            // The real path of the pick becomes the uploaded file.
            saveVideoToServer(new File(localMedia.getRealPath()));
        }
    }

    //保存视频到服务器
    private void saveVideoToServer(File file) {
        // The progress dialog is closed in both the success and the error callback.
        RefreshDialog.getInstance().showProcessDialog(getContext());
        HttpTool.getInstance().setActivity(getActivity())
                .postFile("https://service.example/admin/login/up_image", new HttpParams(), "file", file, JsonObject.class, true, new RequestResultCallBackListener<JsonObject>() {
                    @Override
                    public void requestResultCallBackSuccess(JsonObject jsonObject) {
                        RefreshDialog.getInstance().cancleShow();
                        // The answer's "data" string is the stored url. An empty url adds nothing
                        // and shows no message.
                        String url = jsonObject.get("data").getAsString();
                        if (!url.isEmpty()) {
                            // Continues the chain: upload, then AddShiPin, then shiPinQingQiu
                            // reloads the grid.
                            AddShiPin(url);
                        }
                    }

                    @Override
                    public void requestResultCallBackError(String error) {
                        RefreshDialog.getInstance().cancleShow();
                        Toast.makeText(getContext(), "上传失败！", Toast.LENGTH_LONG).show();
                    }
                });
    }

    //新增视频
    private void AddShiPin(String path) {
        HttpParams getPostParams = new HttpParams();
        getPostParams.put("token", token);
        // Type "1" is the video kind that albumShow returns as VideoBean, so the new entry shows
        // up in this list.
        getPostParams.put("type", "1");
        getPostParams.put("url", path);
        HttpTool.getInstance()
                .setActivity(getActivity())
                .post("https://service.example/api/My/albumAdd", getPostParams, JsonObject.class, true, new RequestResultCallBackListener<JsonObject>() {
                    @Override
                    public void requestResultCallBackSuccess(JsonObject jsonObject) {

                        int code = jsonObject.get("code").getAsInt();
                        // Only code 200 triggers a reload; other codes end silently.
                        if (code == 200) {
                            shiPinQingQiu();
                        }
                    }

                    @Override
                    public void requestResultCallBackError(String error) {
                        Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //请求视频列表
    private void shiPinQingQiu() {
        HttpParams postParams = new HttpParams();
        postParams.put("token", token);
        // Asks for type "1", which is read as VideoBean.
        postParams.put("type", "1");
        HttpTool.getInstance()
                .setActivity(getActivity())
                .post("https://service.example/api/My/albumShow", postParams, VideoBean.class, false, new RequestResultCallBackListener<VideoBean>() {
                    @Override
                    public void requestResultCallBackSuccess(VideoBean bean) {
                        if (bean.getCode() == 200) {
                            // A non-empty list gets a fresh adapter. An empty one only shows a
                            // toast, and any grid set by an earlier load stays on screen.
                            if (bean.getData().getList().size() > 0) {
                                //获取RecyclerView控件
                                mRecyclerView = view.findViewById(R.id.photo_recyclerview);
                                //创建视频网格适配器
                                mGridAdapter = new VideoGridAdapter(getContext(), bean.getData().getList(), token);
                                //点击播放全屏
                                mGridAdapter.setOnItemClickListener(new VideoGridAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View view, String data) {
                                        // Plays the string the adapter hands back full screen,
                                        // with an empty title.
                                        JZVideoPlayer.startFullscreen(getContext(), JZVideoPlayerStandard.class, data, "");
                                    }
                                });
                                // Two columns.
                                mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
                                mRecyclerView.setAdapter(mGridAdapter);

                            } else {
                                Toast.makeText(getContext(), "无视频数据", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void requestResultCallBackError(String error) {
                        // A failed load only shows the error text; the current grid is left as it
                        // is.
                        Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
