package share.api;

/**
 * Callback for incoming request and response messages, one method for each.
 */
public interface ApiEventHandler {
    public void handleRequest(BaseReq req);

    public void handleResponse(BaseResp resp);
}
