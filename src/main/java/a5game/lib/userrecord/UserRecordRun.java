/*
 * A launch report of type 1 whose only added pair is first=1 on the first recorded run and first=0
 * afterwards.
 */
package a5game.lib.userrecord;

public class UserRecordRun extends UserRecord
{
    public boolean bFirstRun;
    public UserRecordRun(UserRecordHeader header)
    {
        super(header);
        type = 1;
        bFirstRun = false;
    }

    public String getContent()
    {
        StringBuffer buf = new StringBuffer(super.getContent());
        buf.append("first").append('=').append(bFirstRun ? 1 : 0).append(';');
        return buf.toString();
    }
}
