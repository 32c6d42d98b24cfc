/* AMetric demo: the brake runnable */
void Brake_Run(void)
{
    int pressure = 0;
    while (pressure < 10)
        pressure++;
}
