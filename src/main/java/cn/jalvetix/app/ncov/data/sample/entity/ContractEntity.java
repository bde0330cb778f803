package cn.jalvetix.app.ncov.data.sample.entity;

/**
 * A contract found by its send code; contractFile is the customer company, used as the sampling site.
 */
public class ContractEntity {
    /**
     * Only contractId and contractFile have getters; contractName is set but has no getter.
     */
    private String contractId;
    private String contractName;
    private String contractFile;

    public String getContractId() {
        return contractId;
    }

    public void setContractId(String contractId) {
        this.contractId = contractId;
    }

    public void setContractName(String contractName) {
        this.contractName = contractName;
    }

    public String getContractFile() {
        return contractFile;
    }

    public void setContractFile(String contractFile) {
        this.contractFile = contractFile;
    }
}
