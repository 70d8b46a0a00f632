/*
 * Stand-in for the old AdMob SDK's AdRequest, which no registry serves. No ad service is
 * rebuilt here: a request carries nothing.
 */
package com.google.ads;

public class AdRequest {
}
