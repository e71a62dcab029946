// Stands in for the device's own org.apache.http: on a device DefaultHttpClient's https scheme
// uses the platform's SSLSocketFactory. Under Robolectric the android-all jar's legacy
// org.apache.http.conn.ssl.SSLSocketFactory wins over httpclient 4.5's, and httpclient's
// SchemeRegistryFactory hands it to a constructor that takes the new SchemeSocketFactory, which it
// is not (IncompatibleClassChangeError on the first https request). This Robolectric shadow builds
// the default registry with the constructor that adapts such a factory. Registered in
// robolectric.properties: shadows=...,stubs.HttpClientSchemes and
// instrumentedPackages=org.apache.http.impl.conn.
package stubs;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "org.apache.http.impl.conn.SchemeRegistryFactory", isInAndroidSdk = false)
public class HttpClientSchemes {

	@Implementation
	@SuppressWarnings("deprecation")
	public static SchemeRegistry createDefault() {
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
		registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		return registry;
	}
}
