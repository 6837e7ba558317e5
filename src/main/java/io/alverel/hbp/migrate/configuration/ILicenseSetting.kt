/*
 * Declares what a license setting supplies: a decoder and a provider of the license file.
 */
package io.alverel.hbp.migrate.configuration

import expose.platform.IDecode
import expose.platform.IFileProvider

interface ILicenseSetting {

    val decoder : IDecode

    val licenseFileProvider : IFileProvider

}
