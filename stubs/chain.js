// Local stand-in for the SDK's SIT Ethereum node: a ganache chain on 127.0.0.1:8900 holding
// OpenZeppelin's ERC20PresetFixedSupply at the token address that Configure gives, with a token
// balance for account 0 (unlocked, so a payer can pay with eth_sendTransaction).
// Started by the tests; it ends when its standard input closes, so it never outlives them.
const ganache = require("ganache");
const token = require("@openzeppelin/contracts/build/contracts/ERC20PresetFixedSupply.json");

const TOKEN_ADDRESS = "0x64Ac684D17F47d777227988A4448ecFfd31A03f3";
const BALANCE = 10n ** 9n * 10n ** 18n;
const word = (hex) => hex.replace(/^0x/, "").padStart(64, "0");

const server = ganache.server({
  wallet: { deterministic: true },
  miner: { blockTime: 1 },
  logging: { quiet: true },
});
server.listen(8900, "127.0.0.1", async (err) => {
  if (err) throw err;
  const provider = server.provider;
  const [payer] = await provider.request({ method: "eth_accounts", params: [] });
  await provider.request({ method: "evm_setAccountCode", params: [TOKEN_ADDRESS, token.deployedBytecode] });
  // _balances is the contract's storage slot 0: the key is keccak256(account . slot)
  const slot = await provider.request({ method: "web3_sha3", params: ["0x" + word(payer) + word("0")] });
  await provider.request({
    method: "evm_setAccountStorageAt",
    params: [TOKEN_ADDRESS, slot, "0x" + word(BALANCE.toString(16))],
  });
  console.log("chain ready, payer " + payer);
});
process.stdin.on("end", () => server.close().then(() => process.exit(0)));
process.stdin.resume();
