/*
 * Collects the fixed remote addresses the app opens or downloads from, as static strings built
 * when the class loads. Most pages and JSON feeds are relative paths under websiteBase.
 * websiteBase and appAdminUrl can each be replaced through a Java system property of the same name
 * and otherwise fall back to the built-in defaults.
 */
package com.veldemex.itclimited.download;

public class Urls {

	public static String sustainabilityReportUrl = "https://www.acme-portal.example/sustainability/sustainability-report-2013/sustainability-report-2013.pdf";
	public static String twitterUrl = "https://twitter.com/intent/follow?original_referer=http%3A%2F%2Fwww.acme-portal.example%2F&screen_name=AcmePortalNews&tw_p=followbutton";
	public static String marketUrl = "https://market.android.com/details?id=com.veldemex.itclimited";

	/**
	 * Read once, at class load. The derived fields below are concatenated afterwards in
	 * declaration order, so they see this value, and setting the property later changes neither
	 * websiteBase nor them.
	 */
	public static String websiteBase = System.getProperty("websiteBase", "https://m.acme-portal.example/app/");

	/**
	 * Ends with a question mark, so query parameters are appended directly.
	 */
	public static String appAdminUrl = System.getProperty("appAdminUrl", "http://appadmin.acme-portal.example/addDeviceData.aspx?");
	public static String nseTrackerUrl = "https://www.nseindia.com/companytracker/cmtracker.jsp?symbol=ITC";
	
	/**
	 * Ends with an open url parameter, so a document address is appended to it.
	 */
	public static String googleViewerUrl = "https://docs.google.com/gview?embedded=true&url=";
	public static String presentationQ1Url = "https://www.acme-portal.example/about-us/shareholder-value/corporate-presentation-Q1FY14.pdf";
	public static String presentationQ2Url = "https://www.acme-portal.example/about-us/shareholder-value/corporate-presentation-Q2FY14.pdf";
	public static String presentationUrl = "https://www.acme-portal.example/about-us/shareholder-value/Corporate-Presentation.pdf";
	public static String presentationQ4Url = "https://www.acme-portal.example/about-us/shareholder-value/corporate-presentation-Q4FY13.pdf";
	public static String annualReportUrl = "https://www.acme-portal.example/about-us/shareholder-value/annual-reports/annual-report-2013/pdf/report-accounts-2013.pdf";
	
	/**
	 * Each derived address is the base plus a relative path; with the default base, this gives the
	 * base followed by "version.json".
	 */
	public static String versionJsonUrl = websiteBase + "version.json";
	public static String menuLabelJsonUrl = websiteBase + "menu_label.json";
	public static String informationUrl = websiteBase + "information-app.html";
	public static String businessesUrl = websiteBase + "businesses/index-app.aspx";
	public static String corporatePresentationUrl = websiteBase + "corporate-presentation-app.aspx";
	public static String pressReleasesUrl = websiteBase + "media-centre/press-releases-app.aspx";
	public static String pressReportsUrl = websiteBase + "media-centre/press-reports-app.aspx";	
	public static String sustainabilityIndexUrl = websiteBase + "sustainability/index-app.aspx";
	public static String sustainabilityUrl = websiteBase + "sustainability-app.aspx";		
	public static String investorRelationsUrl = websiteBase + "about-us/shareholder-value/investor-relations-app.aspx";
	public static String quarterlyResultsUrl = websiteBase + "about-us/shareholder-value/key-financials/quarterly-results-app.aspx";
	public static String quickDownloadsUrl = websiteBase + "quick-downloads.aspx";
	public static String galleryJsonUrl = websiteBase + "gallery.json";
	public static String glanceUrl = websiteBase + "at-a-glance-app.aspx";
	public static String brandBookletUrl = websiteBase + "businesses/pdf/brand-booklet.pdf";
	public static String csrBookletUrl = websiteBase + "sustainability/images/CSR-Booklet-PDF.pdf";
	public static String termsUrl = websiteBase + "terms-of-use-app.aspx";	
	public static String privacyUrl = websiteBase + "privacy-policy-app.aspx";
	public static String brandsMicrositeUrl = websiteBase + "brands-microsite/default.aspx";
}
