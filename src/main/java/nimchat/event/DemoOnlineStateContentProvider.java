package nimchat.event;

import com.netease.nim.uikit.api.model.main.OnlineStateContentProvider;

/**
 * Online-state texts of the UI kit; the kit's defaults apply.
 */
public class DemoOnlineStateContentProvider implements OnlineStateContentProvider {
}
