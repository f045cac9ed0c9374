/*
 * Plain holder for a file's name, path and integer type, filled only through setters; until they
 * run, both strings are null and the type is 0.
 */
package app.entrance;

public class FileInfo {

    private String fileName;
    private String filePath;
    private int fileType;

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }
}
