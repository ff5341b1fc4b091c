// Stand-in for the Word renderer's store of a document's comments, footnotes and endnotes
// (com.lanrobex.office.word.model.SubDocumentStore).
package com.lanrobex.office.word.model;

public class SubDocumentStore {
    private final SubDocumentContainer comments = new SubDocumentContainer();
    private final SubDocumentContainer footnotes = new SubDocumentContainer();
    private final SubDocumentContainer endnotes = new SubDocumentContainer();

    public SubDocumentContainer getComments() {
        return comments;
    }

    public SubDocumentContainer getFootnotes() {
        return footnotes;
    }

    public SubDocumentContainer getEndnotes() {
        return endnotes;
    }
}
