/*
 * Home screen that opens picture selection and sells a product with the id noads, which turns off
 * ads. The billing processor is created in onCreate, receives purchase results through
 * onActivityResult and is released in onDestroy. Once billing is ready, owned purchases are looked
 * up; an owned or freshly bought noads clears the shared showAds flag in MyApplication and hides
 * the remove-ads button.
 */
package com.ixteren.chycoloring;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.MobileAds;

public class MainActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler
{
    BillingProcessor bp;
    private void initBP()
    {
        bp = new BillingProcessor(this, getString(R.string.license_key), this);
    }

    /**
     * The ad SDK starts only while ads are shown; otherwise the button is hidden, since showAds is
     * cleared only after noads is found owned.
     */
    private void initAds()
    {
        if(((MyApplication) getApplication()).getShowAds()) {
            MobileAds.initialize(getApplicationContext(), getString(R.string.ad_app_id));
        }
        else
        {
            Button noAds = (Button)findViewById(R.id.buttonNoads);
            noAds.setVisibility(View.INVISIBLE);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initBP();
        initAds();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The billing library handles results of its own purchase flow, and any other result goes
        // to the default handling.
        if (!bp.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onDestroy()
    {
        if (bp != null)
            bp.release();
        super.onDestroy();
    }
    public void goSelection(View view)
    {
        Intent intent = new Intent(this, SelectionActivity.class);
        startActivity(intent);
    }

    public void removeAds(View view)
    {
        FlurryAgent.logEvent("Main_Remove_Ads_Click");
        bp.purchase(this,"noads");
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details)
    {
        if(productId.equals("noads")) {
            ((MyApplication) getApplication()).setShowAds(false);
            Button noAds = (Button) findViewById(R.id.buttonNoads);
            noAds.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPurchaseHistoryRestored()
    {

    }

    @Override
    public void onBillingError(int errorCode, Throwable error)
    {

    }

    @Override
    public void onBillingInitialized()
    {
        // Owned purchases are refreshed first so that isPurchased reflects them; if the refresh
        // fails, ads stay on.
        boolean isAvailable = bp.loadOwnedPurchasesFromGoogle();
        if(isAvailable && bp.isPurchased("noads"))
        {
            ((MyApplication) getApplication()).setShowAds(false);
            Button noAds = (Button) findViewById(R.id.buttonNoads);
            noAds.setVisibility(View.INVISIBLE);
        }
    }
}
