/*
 * Declares four package-private link kinds as constants with no behaviour attached.
 */
package com.telsarel.connection.app;

enum LinkType {
	NATIVE_APP_INTENT,
	PRODUCT_SEARCH_LINK,
	ZXING_LINK,
	NONE,
}
