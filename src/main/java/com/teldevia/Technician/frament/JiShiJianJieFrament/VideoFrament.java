package com.teldevia.Technician.frament.JiShiJianJieFrament;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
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

public class VideoFrament extends Fragment {
    // MyXiangCeActivity hands every result to both album fragments; PhotoFrament takes 188.
    private static final int VIDEO_REQUEST_CODE = 189;
    private View view;
    MyDialog myDialog;
    private String token;
    private RecyclerView mRecyclerView;
    private VideoGridAdapter mGridAdapter;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message push) {
            RefreshDialog.getInstance().cancleShow();
            return false;
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.photo_frament, container, false);
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("Technician", Context.MODE_PRIVATE);
        token = sharedPreferences.getString("token", "");
        LinearLayout tianjia_shipin = (LinearLayout) view.findViewById(R.id.tianjia_shipin);
        tianjia_shipin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.lacksPermissions(getActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})) {
                    myDialog = DialogBuilder.quanxian(getActivity(), "您的相机还没授权,为了更好的体验请先授权,相机信息仅用于上传展示信息", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            myDialog.cancel();
                            RxPermissions rxPermission = new RxPermissions(getActivity());
                            rxPermission.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                                    .subscribe(new Observer<Boolean>() {
                                        @Override
                                        public void onSubscribe(Disposable d) {

                                        }

                                        @Override
                                        public void onNext(Boolean aBoolean) {
                                            if (aBoolean) {
                                                xuanZeShiPin();
                                            } else {
                                                ToastUtils.showToast("您已拒绝相关权限，如要使用该功能请打开应用设置开放相关权限");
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
                    xuanZeShiPin();
                }
            }
        });
        shiPinQingQiu();
        return view;
    }

    //选择视频
    private void xuanZeShiPin() {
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
        if (Activity.RESULT_OK == resultCode && requestCode == VIDEO_REQUEST_CODE) {
            List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
            LocalMedia localMedia = result.get(0);
            saveVideoToServer(new File(localMedia.getRealPath()));
        }
    }

    //保存视频到服务器
    private void saveVideoToServer(File file) {
        final File outfile = file;
        RefreshDialog.getInstance().showProcessDialog(getContext());
        final RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), outfile);
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(60, TimeUnit.SECONDS)//设置连接超时时间
                        .readTimeout(60, TimeUnit.SECONDS)//设置读取超时时间
                        .writeTimeout(60, TimeUnit.SECONDS)//设置写入超时时间
                        .build();

                MultipartBody multipartBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("file", outfile.getName(), fileBody) //上传文件
                        .build();

                Request request = new Request.Builder()
                        .url("http://service.example/admin/login/up_image")
                        .addHeader("Authorization", "")
                        .post(multipartBody)
                        .build();

                Call call = client.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        ToastUtil.showToast(getContext(), "Post Form" + " 失败");
                        handler.sendEmptyMessage(1);

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        handler.sendEmptyMessage(1);
                        String json = response.body().string();
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String code = jsonObject.getString("code");
                            if (code.equals("200")) {
                                Looper.prepare();
                                String s = jsonObject.getString("data");
                                if (!s.isEmpty()) {
                                    AddShiPin(s);
                                }
                                Log.e("TAG", "返回的Url结果：" + s);
                                Looper.loop();//进入loop中的循环，查看消息队列
                            } else {
                                Looper.prepare();
                                Toast.makeText(getContext(), "上传失败！", Toast.LENGTH_LONG).show();
                                Looper.loop();//进入loop中的循环，查看消息队列
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }).start();

    }

    //新增视频
    private void AddShiPin(String path) {
        HttpParams getPostParams = new HttpParams();
        getPostParams.put("token", token);
        getPostParams.put("type", "1");
        getPostParams.put("url", path);
        HttpTool.getInstance()
                .setActivity(getActivity())
                .post("http://service.example/api/My/albumAdd", getPostParams, JsonObject.class, true, new RequestResultCallBackListener<JsonObject>() {
                    @Override
                    public void requestResultCallBackSuccess(JsonObject jsonObject) {

                        int code = jsonObject.get("code").getAsInt();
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
        postParams.put("type", "1");
        HttpTool.getInstance()
                .setActivity(getActivity())
                .post("http://service.example/api/My/albumShow", postParams, VideoBean.class, false, new RequestResultCallBackListener<VideoBean>() {
                    @Override
                    public void requestResultCallBackSuccess(VideoBean bean) {
                        if (bean.getCode() == 200) {
                            if (bean.getData().getList().size() > 0) {
                                //获取RecyclerView控件
                                mRecyclerView = (RecyclerView) view.findViewById(R.id.photo_recyclerview);
                                //创建视频网格适配器
                                mGridAdapter = new VideoGridAdapter(getContext(), bean.getData().getList(), token);
                                //点击播放全屏
                                mGridAdapter.setOnItemClickListener(new VideoGridAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View view, String data) {
                                        JZVideoPlayer.startFullscreen(getContext(), JZVideoPlayerStandard.class, data, "");
                                    }
                                });
                                mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
                                mRecyclerView.setAdapter(mGridAdapter);

                            } else {
                                Toast.makeText(getContext(), "无视频数据", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void requestResultCallBackError(String error) {
                        Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
