// Stand-in servers: starts the content/account API and the offer-wall API on 127.0.0.1 and points the app at them.
package standin;

import java.io.IOException;

public class Servers {
	public static ContentApiServer content;
	public static OfferApiServer offer;

	/** Starts both servers once (per class loader) and sets the settings that point the client code at them. */
	public static synchronized void up() throws IOException {
		if (content == null) {
			content = ContentApiServer.start();
			offer = OfferApiServer.start();
		}
		System.setProperty("bellebex.api.server", content.url());
		System.setProperty("appoffer.server", offer.url());
		System.setProperty("gameguide.download.server", content.url());
	}

	public static void main(String[] args) throws Exception {
		up();
		System.out.println("content/account API: " + content.url());
		System.out.println("offer-wall API:      " + offer.url());
		Thread.currentThread().join();
	}
}
