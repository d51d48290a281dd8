package sdk.bean;

/**
 * A network's price for a failed or won request; no network here reports one.
 */
public class CpmBean {
}
