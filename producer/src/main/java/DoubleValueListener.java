/**
 * Receives a new numeric value along with the object that produced it.
 */
interface DoubleValueListener
{
    public void doubleValueChanged(Object source, double newValue);
}
