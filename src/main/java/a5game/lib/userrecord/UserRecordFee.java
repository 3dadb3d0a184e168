/*
 * A fee report of type 2 that appends item id, name, price, the activate and success flags, the
 * pay type and extra data after the header and type.
 */
package a5game.lib.userrecord;

public class UserRecordFee extends UserRecord
{
    public int feeID;
    public String feeName;
    public int price;
    public boolean bActivate;
    public boolean bSuccess;
    public String pData;
    public byte payType;
    
    public UserRecordFee(UserRecordHeader header)
    {
        super(header);
        type = 2;
        feeID = 0;
        feeName = "";
        price = 0;
        bActivate = false;
        bSuccess = false;
        pData = "";
    }

    public String getContent()
    {
        StringBuffer buf = new StringBuffer(super.getContent());
        buf.append("feeid").append('=').append(feeID).append(';');
        buf.append("feename").append('=').append(feeName).append(';');
        buf.append("price").append('=').append(price).append(';');
        // Flags are written as 1 or 0, so a successful activation gives "activate=1;success=1;".
        buf.append("activate").append('=').append(bActivate ? 1 : 0).append(';');
        buf.append("success").append('=').append(bSuccess ? 1 : 0).append(';');
        // payType is a byte and is appended as its number; it stays 0 unless set, as
        // createRecordFee does.
        buf.append("paytype").append('=').append(payType).append(';');
        buf.append("pdata").append('=').append(pData).append(';');
        return buf.toString();
    }
}
