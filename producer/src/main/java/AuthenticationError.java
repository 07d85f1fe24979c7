/**
 * Checked exception whose message is kept in mesg and not passed to Exception.
 */
class AuthenticationError extends Exception {
	String mesg;

	AuthenticationError(String value){
		mesg = value;
	}
}
