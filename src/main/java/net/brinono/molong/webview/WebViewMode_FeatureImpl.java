/*
 * Feature plugin whose only recognised action, "test", returns a fixed JavaScript string value;
 * init and dispose do nothing, and every other action yields null.
 */
package net.brinono.molong.webview;

import io.dcloud.common.DHInterface.AbsMgr;
import io.dcloud.common.DHInterface.IFeature;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.util.JSUtil;

/**
 * 页面元素模块API实现
 *
 */
public class WebViewMode_FeatureImpl implements IFeature {

	public WebViewMode_FeatureImpl() {

	}

	// 必须要实现的接口
	@Override
	public void init(AbsMgr pFeatureMgr, String pFeatureName) {

	}

	@Override
	public void dispose(String pAppid) {

	}

	@Override
	public String execute(IWebview pWebViewImpl, String pActionName, String[] pJsArgs) {
		// Calling equals on the literal keeps a null action name from throwing.
		if("test".equals(pActionName)){
			return JSUtil.wrapJsVar("xxxxxxxxxx");  
		}
		return null;
	}
	
}
