/**
 * Callback that receives a byte code paired with an int value.
 */
interface ByteIntHandler
{
    void handle(byte code, int value);
}
