// Stand-in for DCloud's 5+ runtime SDK, which no registry here serves: only the members this app calls.
package io.dcloud.common.DHInterface;

/** A plug-in of the runtime, made by its class name and asked for actions by the page. */
public interface IFeature {
	void init(AbsMgr pFeatureMgr, String pFeatureName);

	void dispose(String pAppid);

	String execute(IWebview pWebViewImpl, String pActionName, String[] pJsArgs);
}
