/*
 * Map download step of the init sequence, with all behavior inherited unchanged from
 * InitSequenceMapDownloadFragmentBase.
 */
package com.lanvedex.rangerapp.fragment.init_sequence

class InitSequenceMapDownloadFragment: InitSequenceMapDownloadFragmentBase()
{
}
