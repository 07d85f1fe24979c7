/**
 * Holds an error text and code; getMessage reads text(code), for example "open failed(3)".
 */
public class EncodingError extends Exception 
{
    int error;
    String mesg;
    EncodingError(String text, int err)
    {
	super(text + "(" + String.valueOf(err) + ")");
	mesg = text;
	error = err;
    }
}
