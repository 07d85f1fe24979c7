/**
 * Public static fields hold the release identifier, the full and free display names, and the
 * expiration settings, which are disabled here.
 */
class Version {
	static public String version = "6.0.0.311";
	static public String name = "RealProducer Plus";
	static public String freename = "RealProducer";
	static public String expiration = "None";
	static public boolean expirationEnabled = false;
	static public int expirationMonth = 4;
	static public int expirationYear = 2999;
}
