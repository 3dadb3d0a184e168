/*
 * An action report of type 3 that appends two numeric ids, a name and extra data after the header
 * and type.
 */
package a5game.lib.userrecord;

public class UserRecordAct extends UserRecord
{
    public int act1ID;
    public int act2ID;
    public String actName;
    public String pData;
    
    public UserRecordAct(UserRecordHeader header)
    {
        super(header);
        type = 3;
        act1ID = 0;
        act2ID = 0;
        actName = "";
        pData = "";
    }

    /**
     * The constructor's empty strings still appear, as "actname=;" and "pdata=;", rather than
     * being left out.
     */
    public String getContent()
    {
        StringBuffer buf = new StringBuffer(super.getContent());
        buf.append("act1id").append('=').append(act1ID).append(';');
        buf.append("act2id").append('=').append(act2ID).append(';');
        buf.append("actname").append('=').append(actName).append(';');
        buf.append("pdata").append('=').append(pData).append(';');
        return buf.toString();
    }
}
