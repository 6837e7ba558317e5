/*
 * Concrete base map download start screen adding nothing to BaseMapDownloadStartFragmentBase.
 */
package com.lanvedex.rangerapp.fragment.init_sequence

class BaseMapDownloadStartFragment : BaseMapDownloadStartFragmentBase()
