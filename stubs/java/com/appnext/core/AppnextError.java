// Stand-in for the Appnext SDK's AppnextError (not served): no ad is ever loaded or shown with it.
package com.appnext.core;

public class AppnextError {
}
