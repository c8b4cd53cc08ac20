package nimchat.mixpush;

import com.netease.nim.uikit.api.model.main.CustomPushContentProvider;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Map;

/**
 * Push texts of outgoing messages; null keeps the SDK's default text and payload.
 */
public class DemoPushContentProvider implements CustomPushContentProvider {

    @Override
    public String getPushContent(IMMessage message) {
        return null;
    }

    @Override
    public Map<String, Object> getPushPayload(IMMessage message) {
        return null;
    }
}
