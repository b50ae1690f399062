/*
 * Holds two parallel string arrays that pair configuration keys with server addresses by position.
 */
package app.resources2;

public class ServerUrls {

	/**
	 * Index i here pairs with urlValues[i]; adding or removing one entry shifts every later pair,
	 * and final does not stop callers from overwriting elements.
	 */
	public static final String[] urlKeys = 
		{
			"APP.SERVER.LIST.URL",
			"PARAM.VALUE.FCDBURL",
			"PARAM.VALUE.RMSSERVERURL",
			"PARAM.VALUE.FAQ",
			"PARAM.VALUE.OFFER.PRELOGIN",
			"PARAM.VALUE.OFFER.POSTLOGIN",
			"PARAM.VALUE.FAQ.LINK",
			"PARAM.VALUE.PRELOGINOFFERS.LINK",
			"PARAM.VALUE.POSTLOGINOFFERS.LINK",
			"PARAM.TNC.URL",
			"PARAM.VALUE.SOCIAL.URL"
		};
		
       /**
        * Several entries repeat: indexes 0 and 1 match, as do 4 and 7, and 5 and 8.
        */
       public static final String[] urlValues = 
   		{ 
			"https://portal.example/B001/internet",
			"https://portal.example/B001/internet",
			"https://portal.example/RMS/rmsservlet",
			"https://portal.example/B001/static/faq_phone.html",
			"https://portal.example/B001/static/advertisementsdisplay.jsp",
			"https://portal.example/B001/static/advertisements.jsp",
			"https://portal.example/B001/channel.jsp",
			"https://portal.example/B001/static/advertisementsdisplay.jsp",
			"https://portal.example/B001/static/advertisements.jsp",
			"https://portal.example",
			"https://portal.example/SocialServer/social"
   		};
}
