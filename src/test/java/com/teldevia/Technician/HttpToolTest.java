/*
 * Checks that HttpTool.post reports each failed request to its listener as one message string. The
 * four failures are a call without a token, an unknown path, a host that cannot be resolved, and a
 * reply that does not parse into YzmBean. The post helper clears the shared answers list, sends
 * the request and blocks in AppHost.waitFor until either callback has added an entry. It then
 * returns the first entry, so every assertion sees only what the listener got for that one call.
 */
package com.teldevia.Technician;

import static org.junit.Assert.assertEquals;

import com.teldevia.Technician.HttpRequest.HttpTool;
import com.teldevia.Technician.HttpRequest.RequestResultCallBackListener;
import com.teldevia.Technician.entity.YzmBean;
import com.zhouyou.http.model.HttpParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

@RunWith(AppTestRunner.class)
public class HttpToolTest {
    /**
     * Both callbacks append here, so one list records either outcome in arrival order.
     */
    private final List<Object> answers = new ArrayList<>();
    private final RequestResultCallBackListener<Object> listener = new RequestResultCallBackListener<Object>() {
        @Override
        public void requestResultCallBackSuccess(Object bean) {
            answers.add(bean);
        }

        @Override
        public void requestResultCallBackError(String errorMsg) {
            answers.add(errorMsg);
        }
    };

    @Before
    public void setUp() {
        AppHost.server();
    }

    /**
     * The result of waitFor is not checked, so if no callback arrives in time, get(0) throws
     * IndexOutOfBoundsException and the test fails there.
     */
    private Object post(String url, HttpParams params) {
        answers.clear();
        HttpTool.getInstance().post(url, params, YzmBean.class, false, listener);
        AppHost.waitFor(() -> !answers.isEmpty());
        return answers.get(0);
    }

    @Test
    public void failuresReachTheListenerAsTheirMessages() {
        HttpParams noToken = new HttpParams();
        assertEquals("请登录", post("http://api.example/api/My/evaluateList", noToken));
        assertEquals("服务器未知错误404", post("http://api.example/web/login/nothing", noToken));
        assertEquals("网络未连接,请检查网络设置", post("http://unknown.invalid/api/My/problem", noToken));
        HttpParams page = new HttpParams();
        page.put("id", "4");
        // With id 4 this path answers, but its body does not parse into YzmBean, so the error
        // callback gets the format-error message.
        assertEquals("服务器数据格式错误", post("http://api.example/web/index/agreement", page));
    }
}
