package wendu.dsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for DSBridge (no registry serves it): an X5 WebView with a small JavaScript bridge. The
 * page calls {@code window._dsbridge.call("namespace.method", JSON.stringify({data: ..., _dscbstub:
 * "callbackName"}))}; the bridge finds that @JavascriptInterface method of the object registered
 * under the namespace, calls it on the main thread with the data and a CompletionHandler, and
 * complete(value) calls the page's callback with the value.
 */
public class DWebView extends WebView {

    private final Map<String, Object> javaScriptNamespaceInterfaces = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.addJavascriptInterface(new Bridge(), "_dsbridge");
    }

    public void addJavascriptObject(Object object, String namespace) {
        javaScriptNamespaceInterfaces.put(namespace == null ? "" : namespace, object);
    }

    public final class Bridge {

        @JavascriptInterface
        public String call(String methodName, String argStr) {
            int dot = methodName.lastIndexOf('.');
            Object target = javaScriptNamespaceInterfaces.get(dot < 0 ? "" : methodName.substring(0, dot));
            String name = methodName.substring(dot + 1);
            Method method = null;
            if (target != null) {
                for (Method m : target.getClass().getMethods()) {
                    Class<?>[] types = m.getParameterTypes();
                    // Only the two-parameter asynchronous form (data, CompletionHandler) is
                    // matched here. DSBridge also calls one-parameter synchronous methods and
                    // returns their value to the page, but in this stub such a method gets the
                    // code -1 "Not find method" answer.
                    if (m.getName().equals(name) && m.isAnnotationPresent(JavascriptInterface.class)
                            && types.length == 2 && types[1] == CompletionHandler.class) {
                        method = m;
                    }
                }
            }
            JSONObject ret = new JSONObject();
            try {
                if (method == null) {
                    return ret.put("code", -1).put("data", "Not find method \"" + methodName + "\" implementation!").toString();
                }
                JSONObject args = new JSONObject(argStr == null ? "{}" : argStr);
                final Object data = args.opt("data") == null ? JSONObject.NULL : args.opt("data");
                final String callback = args.optString("_dscbstub");
                final Object object = target;
                final Method found = method;
                final CompletionHandler<Object> handler = value -> mainHandler.post(() -> {
                    if (!callback.isEmpty()) {
                        evaluateJavascript(callback + "(" + JSONObject.quote(String.valueOf(value)) + ")", null);
                    }
                });
                mainHandler.post(() -> {
                    try {
                        found.invoke(object, data, handler);
                    } catch (ReflectiveOperationException e) {
                        throw new RuntimeException(e);
                    }
                });
                return ret.put("code", 0).toString();
            } catch (JSONException e) {
                return "{\"code\":-1,\"data\":" + JSONObject.quote(e.getMessage()) + "}";
            }
        }
    }
}
