/*
 * Holds the ten integers of one package type's price reply: for each of two packages, years,
 * months, price and two point counts. The fields are set only in the constructor and read through
 * getters, so an instance does not change after it is built.
 */
package com.callalio.im.bean;

/** Prices of the two packages of one package type, as the top-up centre shows them. */
public class PackagePriceInfo {
    private int firstYears, firstMonths, firstNormalPoints, firstSeniorPoints;
    private int secondYears, secondMonths, secondNormalPoints, secondSeniorPoints;
    private int firstPrice, secondPrice;

    /**
     * Parameters run years, months, price, normal points, senior points for each package. This is
     * the order in which PackageService reads them from the JSON, not the order in which the
     * fields are declared.
     */
    public PackagePriceInfo(int firstYears, int firstMonths, int firstPrice, int firstNormalPoints,
                            int firstSeniorPoints, int secondYears, int secondMonths, int secondPrice,
                            int secondNormalPoints, int secondSeniorPoints) {
        this.firstYears = firstYears;
        this.firstMonths = firstMonths;
        this.firstPrice = firstPrice;
        this.firstNormalPoints = firstNormalPoints;
        this.firstSeniorPoints = firstSeniorPoints;
        this.secondYears = secondYears;
        this.secondMonths = secondMonths;
        this.secondPrice = secondPrice;
        this.secondNormalPoints = secondNormalPoints;
        this.secondSeniorPoints = secondSeniorPoints;
    }

    public int getFirstYears() { return firstYears; }
    public int getFirstMonths() { return firstMonths; }
    public int getFirstPrice() { return firstPrice; }
    public int getFirstNormalPoints() { return firstNormalPoints; }
    public int getFirstSeniorPoints() { return firstSeniorPoints; }
    public int getSecondYears() { return secondYears; }
    public int getSecondMonths() { return secondMonths; }
    public int getSecondPrice() { return secondPrice; }
    public int getSecondNormalPoints() { return secondNormalPoints; }
    public int getSecondSeniorPoints() { return secondSeniorPoints; }
}
