/*
 * Reports fixed wrapper settings: the production environment and a hard-coded wrapper SDK version
 * string.
 */
package io.alverel.hbp

import expose.platform.IWrapperSetting

class HbpWrapperSetting : IWrapperSetting {
    /** default: [ENV.PROD] */
    override fun env(): IWrapperSetting.ENV {
        return IWrapperSetting.ENV.PROD
    }

    override fun wrapperSdkVersion(): String{
        return "1.7.2"
    }
}
