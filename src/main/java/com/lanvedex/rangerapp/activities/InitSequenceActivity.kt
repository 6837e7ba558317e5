/*
 * Init-sequence screen; all of its behaviour is inherited from the base activity.
 */
package com.lanvedex.rangerapp.activities

class InitSequenceActivity : InitSequenceActivityBase()
