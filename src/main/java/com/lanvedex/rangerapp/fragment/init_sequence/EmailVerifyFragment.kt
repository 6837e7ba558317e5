/*
 * Concrete email verification screen inheriting all behavior from EmailVerifyFragmentBase.
 */
package com.lanvedex.rangerapp.fragment.init_sequence

class EmailVerifyFragment : EmailVerifyFragmentBase() {}
