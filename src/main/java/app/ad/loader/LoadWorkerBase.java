/*
 * Empty abstract base; SerialAdLoadWorker extends it and supplies all the loading behavior.
 */
package app.ad.loader;

public abstract class LoadWorkerBase {

}
