/*
 * Splash screen; all of its behaviour is inherited from the base activity.
 */
package com.lanvedex.rangerapp.activities

class SplashActivity : SplashActivityRangerBase()
