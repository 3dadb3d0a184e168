/*
 * Base of all reports: getContent writes the header pairs and then type=N, where the subclasses
 * set 1 for runs, 2 for fees and 3 for actions.
 */
package a5game.lib.userrecord;

public abstract class UserRecord
    implements
        UserRecordConstant
{
    public UserRecordHeader header;
    public byte type;
    
    public UserRecord(UserRecordHeader h)
    {
        header = h;
    }
    
    public String getContent()
    {
        StringBuffer buf;
        // Without a header only the type pair is written, for example "type=3;".
        if(header != null)
        {
            buf = new StringBuffer(header.getContent());
            
        }
        else
        {
            buf = new StringBuffer();
        }
        buf.append("type").append('=').append(type).append(';');
        return buf.toString();
    }
}
