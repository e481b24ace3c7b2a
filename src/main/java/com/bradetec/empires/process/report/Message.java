/*
 * Carries one text message sent on a given turn from one id to another. It also has two integer
 * slots, type and value, which the constructor sets to 0 and only the setters change.
 */
package com.bradetec.empires.process.report;

import java.io.Serializable;

public class Message implements Serializable
{
    private static final long serialVersionUID = 1079431292127282069L;

    private int turn;
    private int fromId;
    private int toId;
    private String message;
    private int type;
    private int value;

    public Message(int turn,int fromId,int toId,String message)
    {
        this.turn = turn;
        this.fromId = fromId;
        this.toId = toId;
        this.message = message;
        // type and value always start at 0. A caller that needs them must call setType or setValue
        // after construction.
        this.type = 0;
        this.value = 0;
    }

    public int getTurn()
    {
        return turn;
    }

    public int getFromId()
    {
        return fromId;
    }

    public int getToId()
    {
        return toId;
    }

    public String getMessage()
    {
        return message;
    }

    public int getType()
    {
        return type;
    }

    public int getValue()
    {
        return value;
    }

    public void setTurn(int value)
    {
        turn = value;
    }

    public void setFromId(int value)
    {
        fromId = value;
    }

    public void setToId(int value)
    {
        toId = value;
    }

    public void setMessage(String value)
    {
        message = value;
    }

    public void setType(int value)
    {
        type = value;
    }

    /**
     * The parameter shadows the field here, so this.value is needed. Without it the assignment
     * would write the parameter to itself and leave the field unchanged.
     */
    public void setValue(int value)
    {
        this.value = value;
    }

    /**
     * Joins every field in declaration order with ';' between entries. The last entry has no '='
     * after its label.
     */
    @Override
    public String toString()
    {
        String re = "[Message]";
        re += "turn=" + turn + ";";
        re += "fromId=" + fromId + ";";
        re += "toId=" + toId + ";";
        re += "message=" + message + ";";
        re += "type=" + type + ";";
        re += "value" + value;

        return re;
    }
}
