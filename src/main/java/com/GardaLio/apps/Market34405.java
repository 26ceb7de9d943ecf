/*
 * Opens the store page named by the Market34405_sublink string resource, choosing the address by
 * which store MarketLinkHelper reports: Amazon, an alternate market, or Google Play. Each
 * openMarketLink call gets a store URI first and a web URL second.
 */
package com.GardaLio.apps;

import android.content.Context;
import android.content.res.Resources;
import android.widget.Toast;

public class Market34405 
{
	public void runIntent(Context context)
	{
		// Get application context
		Context applicationContext = context.getApplicationContext();
		
		// Get a reference to the string resources
		Resources resources = applicationContext.getResources();	
		
		// Get intent data string
		String subLink = resources.getString( R.string.Market34405_sublink );
		
		if ( MarketLinkHelper.isAmazonAppstore() )
		{
			String appId = MarketLinkHelper.extractAppId( subLink );
			// An empty id shows a toast instead of opening anything.
			if ( appId.length() > 0 )
			{
				MarketLinkHelper.openMarketLink( context, 
						"amzn://apps/" + appId, 
						"http://www.amazon.com/gp/mas/dl/" + appId );
			}
			else
			{
				Toast.makeText( context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT ).show();
			}
		}
		else
		{
			if ( MarketLinkHelper.isAlternateMarket() )
			{
				String resolved = MarketLinkHelper.resolveMarketId( context, subLink );
				
				// Unlike the Amazon branch, a null or empty result opens nothing and shows no
				// message.
				if ( resolved != null && !resolved.equals( "" ) )
				{
					MarketLinkHelper.openMarketLink( context, resolved, resolved );
				}
			}
			else
			{
				String prefix = "http://play.google.com/store/";
				String extra = "";
				if ( subLink.startsWith( "details?" ) || subLink.startsWith( "developer?" ) ) 
					{ extra = "apps/"; }
				MarketLinkHelper.openMarketLink( context, "market://" + subLink, prefix + extra + subLink );
			}
		}
	}
}
