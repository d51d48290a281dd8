/*
 * Load parameters for a native ad request; this class declares nothing beyond what it inherits.
 */
package app.nativead;

import sdk.parameter.BaseAdParameter;

public class AdLoadParameter extends BaseAdParameter {

}
