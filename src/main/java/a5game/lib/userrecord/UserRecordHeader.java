/*
 * Holds the device and game fields shared by every report and writes them as uid, num, gid, ver,
 * op and dpi pairs, each ended by a semicolon.
 */
package a5game.lib.userrecord;

public class UserRecordHeader
{
    public String userID;
    public String lineNum;
    public String gameID;
    public int version;
    public byte opType;
    public String dpi;
    
    /**
     * opType and dpi get no value here, so until init sets them the text reads "op=0;dpi=null;".
     */
    public UserRecordHeader()
    {
        userID = "";
        lineNum = "";
        gameID = "";
        version = 0;
    }

    public String getContent()
    {
        StringBuffer buf = new StringBuffer();
        buf.append("uid").append('=').append(userID).append(';');
        buf.append("num").append('=').append(lineNum).append(';');
        buf.append("gid").append('=').append(gameID).append(';');
        buf.append("ver").append('=').append(version).append(';');
        buf.append("op").append('=').append(opType).append(';');
        buf.append("dpi").append('=').append(dpi).append(';');
        return buf.toString();
    }
}
