/*
 * Finds the plug-in the way its host would, from the first feature element in the app's
 * data/dcloud_properties.xml asset. It builds that class by reflection, initialises it, and checks
 * that the test action answers with the fixed literal as a JavaScript string, while any other
 * action answers null.
 */
package net.brinono.molong.webview;

import static org.junit.Assert.*;

import io.dcloud.common.DHInterface.IFeature;
import io.dcloud.common.util.JSUtil;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Element;

@RunWith(RobolectricTestRunner.class)
public class WebViewMode_FeatureImplTest {

	@Test
	public void registeredPluginAnswersTestAction() throws Exception {
		// The host's part: find the plug-in in the app's dcloud_properties.xml and make it.
		Element feature;
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("data/dcloud_properties.xml")) {
			feature = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
					.getElementsByTagName("feature").item(0);
		}
		assertEquals("WebViewMode", feature.getAttribute("name"));
		// The value attribute names a class that needs a public no-argument constructor and must
		// implement IFeature, or the cast fails.
		IFeature plugin = (IFeature) Class.forName(feature.getAttribute("value")).getDeclaredConstructor().newInstance();
		plugin.init(null, "WebViewMode");

		assertEquals(JSUtil.wrapJsVar("xxxxxxxxxx"), plugin.execute(null, "test", new String[0]));
		assertNull(plugin.execute(null, "other", new String[0]));
	}
}
