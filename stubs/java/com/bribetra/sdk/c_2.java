package com.bribetra.sdk;

/**
 * Stand-in for the ad SDK's interstitial listener (no ad service here):
 * a() loaded, b() shown, c() closed, d() clicked, e() failed.
 */
public interface c_2 {
    void a();

    void b();

    void c();

    void d();

    void e();
}
