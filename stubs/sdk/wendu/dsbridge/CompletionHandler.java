package wendu.dsbridge;

/**
 * Part of the DSBridge stand-in (see DWebView): hands a bridge method's answer back to the page.
 */
public interface CompletionHandler<T> {

    void complete(T retValue);
}
