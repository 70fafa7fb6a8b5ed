package ca.ralvivio.dossier.lib;

/**
 * An editor of the patient-record screens, opened from the billing screens.
 */
public interface IBaseEditor {

    /**
     * The element the editor refreshes when it is saved (null: none).
     */
    void setElementToRefresh(Object element);
}
