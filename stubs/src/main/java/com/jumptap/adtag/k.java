/*
 * Stand-in for Jumptap's ad request settings (com.jumptap.adtag, not the maker's code): the setters
 * the code calls (url, publisher id, spot id, site id, language, refresh period). The stand-in view
 * requests nothing, so nothing reads them.
 */
package com.jumptap.adtag;

public class k {

	public void d(String url) {
	}

	public void a(String id) {
	}

	public void c(String spotId) {
	}

	public void b(String siteId) {
	}

	public void e(String language) {
	}

	public void a(int refresh) {
	}
}
