/*
 * Combines the public drive interface with cacheMid and destroy.
 */
package io.alverel.hbp.migrate

import expose.hbp.IHyenaDrive

interface IInnerHyenaDrive : IHyenaDrive, IPrivateHyenaDrive
