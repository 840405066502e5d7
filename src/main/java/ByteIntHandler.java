abstract interface ByteIntHandler
{
    public abstract void handle(byte code, int value);
}
