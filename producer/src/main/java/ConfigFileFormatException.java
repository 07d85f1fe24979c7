/**
 * Reports a bad configuration file; the text is kept in mesg, not in getMessage.
 */
class ConfigFileFormatException extends Exception
{
    String mesg;
    ConfigFileFormatException(String m)
    {
	super();
	mesg = m;
    }
}
