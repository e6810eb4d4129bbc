// Stand-in for the platform's Hint control: a text shown on a form.
package kd.bos.ext.hr.metadata.form.control;

public class Hint {

    private String conent;

    public void setConent(String conent) {
        this.conent = conent;
    }

    public String getConent() {
        return conent;
    }
}
