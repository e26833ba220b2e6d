// Stand-in for Google Pay (play-services-wallet, not served): a result that travels back in an activity result Intent.
package com.google.android.gms.wallet;

import android.content.Intent;

public interface AutoResolvableResult {
    void putIntoIntent(Intent data);
}
