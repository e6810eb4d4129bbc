// Stand-in for the platform's OperationStatus: whether a form opens for editing or viewing.
package kd.bos.bill;

public enum OperationStatus {
    EDIT, VIEW
}
